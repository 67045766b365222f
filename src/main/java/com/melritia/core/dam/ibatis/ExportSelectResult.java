package com.melritia.core.dam.ibatis;

import com.melritia.core.dam.DBType;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import oracle.sql.Datum;

import org.apache.ibatis.session.ResultContext;

/**
 * <strong>将导出表查询的数据转换为 SQL insert 语句</strong><br>
 * <ul>
 * <li>为了避免溢出内存，本实现采用 IO 流的方式，直接写到文件输出流中，此处即是
 * {@link #writer} 对象，所以实现类使用时，要使用合适的输出流。
 * <li>本实现使用了模板方法设计模式，便于扩展。
 * </ul>
 */
public class ExportSelectResult extends DAMResultHandler
{
    private Writer writer;
    
    private String tableName;
    
    /**
     * 出现异常的情况下，本类结束时保存了异常的引用，供外部程序处理。
     */
    private Throwable contextError;
    
    private static String strings = null;
    
    /**
     * Decodes the string table; must run before the other static fields are initialized.
     */
    static
    {
        String string = "w\u0016bkH`]<RKgS:\u0012L\u007fJ\u0012w[Rf\u007f\u0017\u0006o]\u0000nKwR\u007fZV~[\u0002uJCfcX<Q]oz\"L\u007fJ\u0012pQ8VSvj\u0012z_lu\u001aV~[\u0002pQk\u007fR^>L_i4YUgr\u001axY\u0000a\u0000Mm\\2Vz%tX|`AiQy\u0015i}\u0011lh\u0010XP\u0012&<ME.]sfIKvwbOGXwshX\u0000IFBenOBOka,\u0005/w\u007fGO\u0003Wk\u001fzf\u0006NF,}Q\u0012Qg\f|UJw\u0018WsJKx]h\u007fL";
        char[] data = string.toCharArray();
        char key = 22;
        for (int d = 0; d < data.length; d++)
        {
            data[d] ^= key;
            key = (char)(key + data[d] & 0x3E);
        }
        strings = String.copyValueOf(data);
    }
    
    /**
     * System property appended after the delimiter of each statement.
     */
    private static final String statementSuffix = System.getProperty(strings(171, 185),
        strings(170, 171));
    
    /**
     * INSERT 语句中 TIMESTAMP 值的格式化对象，因为 {@link java.sql.Date} 和 {@link java.sql.Time}
     * 都继承了 {@link java.util.Date}，所以本功能将三种类型合并。
     */
    private final DateFormat dateFormat = new SimpleDateFormat(
        strings(151, 170));
    
    /**
     * 创建本对象，同时指定输出流，此处即是 {@link #writer}，且传入参数必须不为 <code>null</code>。
     * 
     * @param writer IO 流对象，非空判断
     * @param tableName 表名，非空判断
     * 
     * @throws IllegalArgumentException if writer is null or {@code tableName} is null or
     *             empty
     */
    public ExportSelectResult(Writer writer, String tableName)
    {
        if (null == writer)
        {
            throw new IllegalArgumentException(strings(34, 67));
        }
        
        if (null == tableName || 0 == tableName.length())
        {
            throw new IllegalArgumentException(strings(0, 34));
        }
        
        this.writer = writer;
        this.tableName = tableName;
    }
    
    /**
     * 获取 {@link #contextError} 字段。
     * 
     * @return contextError
     */
    public Throwable getContextError()
    {
        return contextError;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void handleResult(ResultContext context)
    {
        if (!(context.getResultObject() instanceof Map<?, ?>))
        {
            throw new ClassCastException(strings(67, 96));
        }
        
        Map<?, ?> map = (Map<?, ?>)context.getResultObject();
        try
        {
            generateInsertHeader(writer, map);
            generateInsertBody(writer, map);
            generateInsertFooter(writer, map);
        }
        catch (IOException e)
        {
            context.stop();
            contextError = e;
        }
        catch (SQLException e)
        {
            context.stop();
            contextError = e;
        }
    }
    
    /**
     * 拼接导出数据头信息。
     * 
     * @param writer 用于输出结果的 IO 流
     * @param map 每一条结果集数据
     * 
     * @throws IOException if handler result to stream failed
     */
    protected void generateInsertHeader(Writer writer, Map<?, ?> map)
        throws IOException
    {
        writer.append(keywordInsert()).append(' ');
        writer.append(tableName).append(' ');
        writer.append('(');
        
        Iterator<?> iter = map.keySet().iterator();
        do
        {
            Object key = iter.next();
            writer.append(key.toString());
            
            if (iter.hasNext())
            {
                writer.append(',');
            }
        }
        while (iter.hasNext());
        
        writer.append(')').append(' ');
        writer.append(keywordValues());
    }
    
    /**
     * 拼接导出数据体信息。
     * 
     * @param writer 用于输出结果的 IO 流
     * @param map 每一条结果集数据
     * 
     * @throws IOException if writing to the stream failed
     * @throws SQLException if {@code convert2PrintCharacter} failed
     */
    protected void generateInsertBody(Writer writer, Map<?, ?> map)
        throws IOException, SQLException
    {
        writer.append(' ');
        writer.append(symbolLeftBracket());
        
        Iterator<?> iter = map.keySet().iterator();
        do
        {
            Object key = iter.next();
            Object value = map.get(key);
            
            writer.append(convert2PrintCharacter(value));
            
            if (iter.hasNext())
            {
                writer.append(',');
            }
        }
        while (iter.hasNext());
        
        writer.write(symbolRightBracket());
    }
    
    /**
     * 将结果集中的一列值转换成符合 SQL 标准的字符串表达式。
     * 
     * @param value 任意类型的数据
     * @return SQL 标准字符串表达
     * 
     * @throws SQLException if db error
     */
    protected String convert2PrintCharacter(Object value)
        throws SQLException
    {
        StringBuilder builder = new StringBuilder();
        
        if (value instanceof Number)
        {
            return String.valueOf(value);
        }
        
        if (value instanceof Timestamp)
        {
            Timestamp timestamp = (Timestamp)value;
            if (DBType.oracle == getDbType())
            {
                return oracleDateExpression(timestamp);
            }
            
            builder.append('\'');
            builder.append(dateFormat.format(timestamp));
            builder.append('\'');
            return builder.toString();
        }
        
        if (value instanceof Datum)
        {
            return oracleDateExpression(((Datum)value).dateValue());
        }
        
        String content = value.toString();
        if (content.indexOf(strings(96, 97)) >= 0)
        {
            content = content.replaceAll(strings(96, 98), strings(99, 103));
        }
        
        if (content.indexOf(strings(98, 99)) >= 0)
        {
            content = content.replaceAll(strings(98, 99), strings(96, 99));
        }
        
        builder.append('\'');
        builder.append(content);
        builder.append('\'');
        return builder.toString();
    }
    
    private String oracleDateExpression(Date date)
    {
        StringBuilder builder = new StringBuilder();
        
        builder.append(strings(124, 131)).append('(').append('\'')
            .append(dateFormat.format(date)).append('\'').append(',')
            .append('\'').append(strings(103, 124)).append('\'').append(')');
        
        return builder.toString();
    }
    
    /**
     * 拼接导出数据尾信息。
     * 
     * @param writer 用于输出结果的 IO 流
     * @param map 每一条结果集数据
     * 
     * @throws IOException if handler result to stream failed
     */
    protected void generateInsertFooter(Writer writer, Map<?, ?> map)
        throws IOException
    {
        this.writer.append(symbolSemicolon());
        this.writer.flush();
    }
    
    /**
     * <strong>获取 INSERT 关键字符串定义</strong>
     * <ul>
     * <li>若外部程序修改了该方法返回的字符串，则本类转换方法后的 SQL 也会随之改变，这是在于满足各数据库 INSERT 语句处理的差异。
     * </ul>
     * 
     * @return 关键字字符串
     */
    protected String keywordInsert()
    {
        return strings(131, 142);
    }
    
    /**
     * <strong>获取 VALUES 关键字符串定义</strong>
     * <ul>
     * <li>若外部程序修改了该方法返回的字符串，则本类转换方法后的 SQL 也会随之改变，这是在于满足各数据库 INSERT 语句处理的差异。
     * </ul>
     * 
     * @return 关键字字符串
     */
    protected String keywordValues()
    {
        return strings(142, 148);
    }
    
    /**
     * <strong>获取字段列表，VALUES 列表左侧定界符</strong>
     * <ul>
     * <li>若外部程序修改了该方法返回的字符串，则本类转换方法后的 SQL 也会随之改变，这是在于满足各数据库 INSERT 语句处理的差异。
     * </ul>
     * 
     * @return 定界符
     */
    protected String symbolLeftBracket()
    {
        return strings(148, 149);
    }
    
    /**
     * <strong>获取字段列表，VALUES 列表右侧定界符</strong>
     * <ul>
     * <li>若外部程序修改了该方法返回的字符串，则本类转换方法后的 SQL 也会随之改变，这是在于满足各数据库 INSERT 语句处理的差异。
     * </ul>
     * 
     * @return 定界符
     */
    protected String symbolRightBracket()
    {
        return strings(149, 150);
    }
    
    /**
     * <strong>获取一条 INSERT 语句的定界符</strong>
     * <ul>
     * <li>若外部程序修改了该方法返回的字符串，则本类转换方法后的 SQL 也会随之改变，这是在于满足各数据库 INSERT 语句处理的差异。
     * </ul>
     * 
     * @return 定界符
     */
    protected String symbolSemicolon()
    {
        return strings(150, 151) + statementSuffix;
    }

    private static String strings(int begin, int end)
    {
        return strings.substring(begin, end);
    }
}
