/*
 * Exports bandwidth optimisation rows to an .xlsx workbook in a shared service directory. export
 * picks a header list by locale, builds a streaming workbook and, only when the target file does
 * not yet exist, has init write a styled header row on a new first sheet and write append one row
 * per input map below it before saving. Header columns and the map keys read for each row are
 * matched purely by position, 21 of each. Every cell is stored as text, with missing or marker
 * values shown as "--".
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.util.SysEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 导出excel数据工具类
 *
 */
@Service
public class BandwidthDataToXLS {

    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthDataToXLS.class);
    
    /**
     * Number of rows the streaming workbook keeps in memory before flushing older rows to
     * temporary files, so a large export does not hold every row on the heap.
     */
    private static final int ROW_ACCESS_WINDOW_SIZE = 10000;

    /**
     * Numeric values in this list are treated as no-data markers and written as "--" instead of a
     * formatted number.
     */
    private static final List<Double> INVALID_VALUE = Arrays.asList(-1879048191D, -1879048190D, -1879048189D, -1879048188D, -1879048187D, -1879048192D);

    /**
     * One formatter shared by all numeric cells; DecimalFormat is not thread-safe, and its only
     * use is inside write, which is reached only from the synchronized export.
     */
    private static final DecimalFormat DF = new DecimalFormat();

    public BandwidthDataToXLS() {

    }

    /**
     * 主调方法
     *
     * @param list     带宽优化数据
     * @param fileName 文件名
     */
    public static synchronized void export(List<Map<String, Object>> list, String fileName) {

        // Headers are chosen by exact match on the locale's string form: only "zh_CN" gets Chinese
        // titles, and any other locale, zh_TW included, gets English. Both lists hold 21 titles in
        // the same order as the export fields in write.
        List<String> headers;
        if ("zh_CN".equals(SysEnvironment.getLocale().toString())) {
            headers = Arrays.asList("地市", "PWE3业务名称", "客户业务类型", "源网元名称", "宿网元名称", "CIR带宽(kb/s)", "CIR调整建议", "CIR建议调整带宽(kb/s)", "CIR调整带宽值(kb/s)",
                "CIR带宽利用率忙时平均值(%)",
                "CIR带宽利用率峰值(%)", "CIR调整后带宽利用率(%)", "PIR带宽(kb/s)", "PIR调整建议", "PIR建议调整带宽(kb/s)", "PIR调整带宽值(kb/s)", "PIR带宽利用率忙时平均值(%)", "PIR带宽利用率峰值(%)",
                "PIR调整后带宽利用率(%)", "带宽分析结果", "越限天数(天)");
        } else {
            headers = Arrays.asList("city", "PWE3 Service Name", "customerServiceType", "Source NE Name", "Sink NE name", "CIR Bandwidth(kb/s)", "CIR Adjustment Proposal",
                "Recommended CIR Adjustment Bandwidth(kb/s)",
                "CIR Adjustment Bandwidth(kb/s)", "Avg. Busy CIR Bandwidth Utilization(%)", "Peak CIR Bandwidth Utilization (%)", "CIR Bandwidth Utilization After Adjustment (%)"
                , "PIR Bandwidth(kb/s)", "PIR Adjustment Proposal", "Recommended PIR Adjustment Bandwidth(kb/s)", "PIR Adjustment Bandwidth(kb/s)",
                "Avg. Busy PIR Bandwidth Utilization(%)", " Peak PIR Bandwidth Utilization (%)", "PIR Bandwidth Utilization After Adjustment (%)",
                "Bandwidth Analysis Result", "Limit Exceeded Days(Day)");
        }

        // The workbook is created before the existence check, so it is built even when no file
        // ends up being written.
        SXSSFWorkbook wb = new SXSSFWorkbook(ROW_ACCESS_WINDOW_SIZE);

        String pathStr = BandwidthDataToXLS.getFilePath() + fileName;
        File file = new File(pathStr);
        LOGGER.warn("file name is {}", pathStr);
        // An existing file is never overwritten: if the path is already taken, the call returns
        // without writing and logs nothing beyond the path above.
        if (!file.exists()) {
            // The try-with-resources block closes the stream. An IOException is only logged, so
            // callers get no signal of failure, and a file already created by newOutputStream
            // stays behind, which makes later calls with the same name skip it.
            try (OutputStream outputStream = Files.newOutputStream(Paths.get(pathStr))) {
                // init must run first: it creates the only sheet and header row 0, which write
                // reads back through getSheetAt(0) and getLastRowNum.
                BandwidthDataToXLS.init(wb, headers);
                BandwidthDataToXLS.write(wb, list);
                wb.write(outputStream);
                outputStream.flush();
            } catch (IOException e) {
                LOGGER.error("Could not write file,{}", e.getMessage());
            }
        }
    }

    private static void init(SXSSFWorkbook wb, List<String> headers) {
        SXSSFSheet sheet = wb.createSheet();

        // Every column defaults to a width of 20 characters and every row to 20 points, since no
        // per-column sizing is done.
        sheet.setDefaultColumnWidth(20);
        sheet.setDefaultRowHeightInPoints(20);

        SXSSFRow row = sheet.createRow(0);

        // A single style object is shared by all header cells: solid green fill with text centred
        // both ways.
        CellStyle cellStyle = createCellStyle(wb);

        for (int i = 0; i < headers.size(); i++) {
            Cell cell = row.createCell(i, CellType.STRING);
            cell.setCellStyle(cellStyle);
            XSSFRichTextString text = new XSSFRichTextString(headers.get(i));
            cell.setCellValue(text);
        }
    }

    /**
     * Turns each map into one sheet row, reading keys in exportFields order so that column i lines
     * up with header i.
     */
    private static void write(SXSSFWorkbook wb, List<Map<String, Object>> hisDataMap) {

        List<String> alias = new ArrayList<>();
        List<String> exportFields = new ArrayList<>();
        exportFields.add("r2050_p1011");
        exportFields.add("r2050_p1002");
        exportFields.add("r2050_p1033");
        exportFields.add("r2050_p1019");
        exportFields.add("r2050_p1020");
        exportFields.add("r2050_p1017");
        exportFields.add("r2050_i10049");
        exportFields.add("citToBe");
        exportFields.add("cirAdjust");
        exportFields.add("r2050_i10027");
        exportFields.add("r2050_i10025");
        exportFields.add("cirTrafficUtilizationAfterAdjust");
        exportFields.add("r2050_p1018");
        exportFields.add("r2050_i10050");
        exportFields.add("pirToBe");
        exportFields.add("pirAdjust");
        exportFields.add("r2050_i10030");
        exportFields.add("r2050_i10028");
        exportFields.add("pirTrafficUtilizationAfterAdjust");
        exportFields.add("analyseResult");
        exportFields.add("r2050_i10051");


        // The alias is the text after the last space of each field. None of the fields above
        // contains a space, so each alias equals its field; for example, "r2050_p1011" stays
        // "r2050_p1011".
        for (String field : exportFields) {
            String[] tmpArray = field.split(" ");
            alias.add(tmpArray[tmpArray.length - 1]);
        }

        for (Map<String, Object> map : hisDataMap) {
            Sheet sheet = wb.getSheetAt(0);
            // Rows are appended below the current last row. The header sits at row 0, so the first
            // map lands in row 1 and the second in row 2. An empty list leaves only the header.
            Row dataRow = sheet.createRow(sheet.getLastRowNum() + 1);

            AtomicInteger cellIndex = new AtomicInteger(0);

            for (String key : alias) {
                Object data = map.get(key);

                // A missing key, a null value, an empty string form or the two-character text
                // backslash-zero all become the placeholder "--".
                if (data == null || StringUtils.isEmpty(data.toString()) || "\\0".equals(String.valueOf(data))) {
                    data = "--";
                }

                Cell cell = dataRow.createCell(cellIndex.getAndIncrement(), CellType.STRING);
                // Only Double and Float values go through the formatter; every other type,
                // including Integer, Long and the placeholder, is written via toString.
                if (data instanceof Double || data instanceof Float) {
                    // The cell index was already advanced when the cell was created, so after
                    // continue the next key still goes to the next column.
                    if (INVALID_VALUE.contains(data)) {
                        cell.setCellValue("--");
                        continue;
                    }
                    // The cell receives formatted text rather than a numeric value, so spreadsheet
                    // formulas see strings.
                    cell.setCellValue(DF.format(data));
                } else {
                    cell.setCellValue(data.toString());
                }
            }
        }
    }

    private static CellStyle createCellStyle(SXSSFWorkbook wb) {
        CellStyle cellStyle = wb.createCellStyle();
        cellStyle.setFillForegroundColor(IndexedColors.GREEN.getIndex());
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        return cellStyle;
    }

    /**
     * The output directory is the parent of the application share directory plus
     * BandwidthOptimaService. Because the path already ends in a slash, export appends fileName
     * with no separator of its own.
     */
    private static String getFilePath() {
        return DefaultEnvUtil.getAppShareDir() + "/../BandwidthOptimaService/";
    }
}
