// Stand-in for the maker's platform library (com.ralvalor.platform): a Nutz Dao by data
// source name ("db::pmc", "db::ums"); the connection settings are db.<name>.driver,
// db.<name>.url, db.<name>.username and db.<name>.password in system.properties.
package com.ralvalor.platform.microservice.db.nutz;

import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.nutz.dao.Condition;
import org.nutz.castor.Castors;
import org.nutz.dao.Sqls;
import org.nutz.dao.entity.Entity;
import org.nutz.dao.entity.MappingField;
import org.nutz.dao.entity.Record;
import org.nutz.dao.impl.NutDao;
import org.nutz.dao.impl.SimpleDataSource;
import org.nutz.dao.sql.Sql;

public class Dao extends NutDao {
    private static final Map<String, Dao> DAOS = new ConcurrentHashMap<>();

    private Dao(String name) {
        Prop prop = PropKit.use("system.properties");
        String key = "db." + name.substring(name.indexOf("::") + 2);
        SimpleDataSource dataSource = new SimpleDataSource();
        try {
            dataSource.setDriverClassName(prop.get(key + ".driver"));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("数据库驱动不存在: " + prop.get(key + ".driver"), e);
        }
        dataSource.setJdbcUrl(prop.get(key + ".url"));
        dataSource.setUsername(prop.get(key + ".username"));
        dataSource.setPassword(prop.get(key + ".password"));
        setDataSource(dataSource);
    }

    public static Dao use(String name) {
        return DAOS.computeIfAbsent(name, Dao::new);
    }

    public <T> Paging<T> queryForPaging(Class<T> type, Condition condition, Integer pageNo, Integer pageSize) {
        int total = count(type, condition);
        List<T> list = query(type, condition, createPager(pageNo, pageSize));
        return new Paging<>(pageNo, pageSize, total, list);
    }

    public <T> Paging<T> queryForPaging(Class<T> type, String sql, Map<String, Object> params, Integer pageNo,
            Integer pageSize) {
        Sql count = Sqls.fetchLong("SELECT COUNT(*) FROM (" + sql + ") t");
        count.params().putAll(params);
        execute(count);
        Map<String, Object> pageParams = new HashMap<>(params);
        pageParams.put("pagingOffset", (pageNo - 1) * pageSize);
        pageParams.put("pagingSize", pageSize);
        List<T> list = queryForList(type, sql + " LIMIT @pagingOffset,@pagingSize", pageParams);
        return new Paging<>(pageNo, pageSize, count.getLong(), list);
    }

    /**
     * A result column fills the entity field whose column name or field name it has, so both
     * "SELECT c_device_id" and "SELECT c_device_id deviceId" map.
     */
    public <T> List<T> queryForList(Class<T> type, String sql, Map<String, Object> params) {
        Sql query = Sqls.queryRecord(sql);
        query.params().putAll(params);
        execute(query);
        Entity<T> entity = getEntity(type);
        List<T> list = new ArrayList<>();
        for (Record record : query.getList(Record.class)) {
            T bean = entity.getMirror().born();
            for (MappingField field : entity.getMappingFields()) {
                Object value = record.containsKey(field.getColumnName().toLowerCase()) ? record.get(field.getColumnName())
                        : record.get(field.getName());
                if (value != null) {
                    field.setValue(bean, Castors.me().castTo(value, field.getTypeClass()));
                }
            }
            list.add(bean);
        }
        return list;
    }

    public <T> T queryForBean(Class<T> type, String sql, Map<String, Object> params) {
        List<T> list = queryForList(type, sql, params);
        return list.isEmpty() ? null : list.get(0);
    }
}
