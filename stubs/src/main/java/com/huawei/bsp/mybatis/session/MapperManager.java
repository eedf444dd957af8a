package com.huawei.bsp.mybatis.session;

import com.huawei.bsp.deploy.util.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.DataSource;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.transaction.SpringManagedTransactionFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Replacement of the platform MyBatis session manager on MyBatis and mybatis-spring over PostgreSQL: one
 * SqlSessionTemplate per datasource name (the database name under the JDBC URL prefix setting). A mapper interface
 * gets the mapper XML of the same name beside it on the class path.
 */
public class MapperManager {
    private final Map<String, DataSource> dataSources = new ConcurrentHashMap<>();

    private final Map<String, SqlSessionTemplate> templates = new ConcurrentHashMap<>();

    private final List<String> mapperDirs = new CopyOnWriteArrayList<>();

    private volatile String datasource;

    /**
     * the pooled connection source of a database .
     *
     * @param dbName database name
     * @return data source
     */
    public DataSource getDataSource(String dbName) {
        return dataSources.computeIfAbsent(dbName, name -> new PooledDataSource("org.postgresql.Driver",
                Settings.jdbcUrl() + name, Settings.jdbcUser(), Settings.jdbcPassword()));
    }

    private SqlSessionTemplate template(String dbName) {
        return templates.computeIfAbsent(dbName, name -> {
            Configuration configuration = new Configuration(
                    new Environment(name, new SpringManagedTransactionFactory(), getDataSource(name)));
            configuration.setMapUnderscoreToCamelCase(true);
            configuration.setCallSettersOnNulls(true);
            loadMappers(configuration, mapperDirs);
            return new SqlSessionTemplate(new SqlSessionFactoryBuilder().build(configuration));
        });
    }

    public synchronized <T> T getMapper(Class<T> mapper, String dbName) {
        SqlSessionTemplate template = template(dbName);
        if (!template.getConfiguration().hasMapper(mapper)) {
            template.getConfiguration().addMapper(mapper);
        }
        return template.getMapper(mapper);
    }

    public <T> T getMapper(Class<T> mapper) {
        return getMapper(mapper, datasource);
    }

    public void setDatasource(String dbName) {
        this.datasource = dbName;
    }

    public SqlSessionTemplate getSqlSession() {
        return datasource == null ? null : template(datasource);
    }

    /**
     * registers the mapper XML files of the given class-path folders for every datasource .
     *
     * @param appName application name
     * @param dirs class-path folders
     */
    public synchronized void loadMapperFile(String appName, List<String> dirs) {
        mapperDirs.addAll(dirs);
        templates.values().forEach(template -> loadMappers(template.getConfiguration(), dirs));
    }

    private static void loadMappers(Configuration configuration, List<String> dirs) {
        try {
            for (String dir : dirs) {
                for (Resource resource : new PathMatchingResourcePatternResolver()
                        .getResources("classpath*:" + dir + "/*.xml")) {
                    String location = resource.getURL().toString();
                    if (configuration.isResourceLoaded(location)) {
                        continue;
                    }
                    try (InputStream in = resource.getInputStream()) {
                        new XMLMapperBuilder(in, configuration, location, configuration.getSqlFragments()).parse();
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("mapper files not readable: " + dirs, e);
        }
    }
}
