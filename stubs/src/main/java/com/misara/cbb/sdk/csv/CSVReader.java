package com.misara.cbb.sdk.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the cbb CSV reader: UTF-8, comma separated, fields may be double-quoted ("" inside quotes is a
 * quote, line breaks inside quotes are kept); records come one by one, the first is the header.
 */
public class CSVReader {
    private final BufferedReader reader;

    private String nextLine;

    public CSVReader(String fileName) throws IOException {
        reader = Files.newBufferedReader(Paths.get(fileName), StandardCharsets.UTF_8);
        nextLine = reader.readLine();
    }

    public boolean hasNext() throws IOException {
        return nextLine != null;
    }

    public String[] readNextRecord() throws IOException {
        if (nextLine == null) {
            return null;
        }
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        String line = nextLine;
        boolean quoted = false;
        int i = 0;
        while (true) {
            if (i == line.length()) {
                if (!quoted) {
                    break;
                }
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                field.append('\n');
                i = 0;
                continue;
            }
            char c = line.charAt(i++);
            if (quoted) {
                if (c != '"') {
                    field.append(c);
                } else if (i < line.length() && line.charAt(i) == '"') {
                    field.append('"');
                    i++;
                } else {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        nextLine = reader.readLine();
        return fields.toArray(new String[0]);
    }
}
