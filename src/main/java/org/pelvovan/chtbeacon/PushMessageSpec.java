/*
 * SquiDB spec for the PushMessage model in table PushMessages: the annotated fields become columns
 * and accessors on the generated class, the @ModelMethod statics become its instance methods, and
 * @Implements makes it implement Item. The nested enums and format strings describe several values
 * that are stored as plain Integer or String columns.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.annotations.ColumnSpec;
import com.yahoo.squidb.annotations.Implements;
import com.yahoo.squidb.annotations.ModelMethod;
import com.yahoo.squidb.annotations.PrimaryKey;
import com.yahoo.squidb.annotations.TableModelSpec;
import com.yahoo.squidb.data.SquidCursor;

@Implements(interfaceClasses = Item.class)
@TableModelSpec(className = "PushMessage", tableName = "PushMessages")
public class PushMessageSpec {
    public static final String DATE_FORMAT = "yyyy/MM/dd";
    public static final String TIME_FORMAT = "HH:mm";
    /**
     * Joins the two patterns with a space, giving "yyyy/MM/dd HH:mm".
     */
    public static final String DATE_TIME_FORMAT = String.format("%s %s", DATE_FORMAT, TIME_FORMAT);

    /**
     * Each day is a distinct power of two, so any set of days sums to a unique value from 0 to
     * 127.
     */
    public enum WeekDays {
        星期日(1), 星期一(2), 星期二(4), 星期三(8), 星期四(16), 星期五(32), 星期六(64);
        private int value;
        public int getValue () {return value;}
        WeekDays(int value) {
            this.value = value;
        }
    }

    public enum Category {
        公告("公告"), 優惠("優惠"), 環境("環境"), 活動("活動"), 商品("商品"), 菜單("菜單"), 店家("店家"), 遊戲("遊戲"), 菜單列表("菜單搶先看"), 店家自帶("店家自帶");
        public static final Category[] values = values();
        private String value;

        public String getValue() {
            return value;
        }

        Category(String value) {
            this.value = value;
        }
    }

    public enum Type {即時, 定時}

    public enum Status{暫存, 審核中, 上架, 下架, 退回}

    /**
     * The generated model receives this as an instance method whose first parameter becomes the
     * model itself; it reads the model's properties from the cursor.
     */
    @ModelMethod
    public static void readFromCursor(PushMessage pushMessage, SquidCursor cursor) {
        pushMessage.readPropertiesFromCursor(cursor);
    }

    /**
     * These two return the Name column and the string Id column, not the numeric _id row id.
     */
    @ModelMethod
    public static String getItemName(PushMessage pushMessage) {
        return pushMessage.getName();
    }

    @ModelMethod
    public static String getItemUID(PushMessage pushMessage) {
        return pushMessage.getUId();
    }

    @PrimaryKey
    @ColumnSpec(name = "_id")
    Long Id;

    /**
     * A string identifier stored in a column named Id, separate from the local autoincrement _id
     * primary key.
     */
    @ColumnSpec(name = "Id")
    String UId;
    String CreateTime;  // 新建的時間
    String UpdateTime;  // 更新的時間

    String Name;
    @ColumnSpec(name = "PlanUrl_Partial")
    String PlanUrl_Partial;
    @ColumnSpec(name = "PlanUrl_Full")
    String PlanUrl_Full;

    String ImageUrl;
    String PanoramaUrl;
    String YoutubeUrl;
    String LinkUrl;
    // 星期日 = 1, 星期六 = 64
    // 若要同時選, 則將對應星期的值加起來, ex 週一 + 週三 + 週五 = 2 + 8 + 32 = 42
    Integer WeekDays;
    /**
     * @see Category
     */
    // Private, so that PushMessageSpec.Category, .Type and .Status name the enums in this package.
    private Integer Category;
    String Description;
    /**
     * @see Type
     */
    private Integer Type;
    String StartTime;
    String EndTime;
    String OpenTime;
    String CloseTime;
    /**
     * @see Status
     */
    private Integer Status;
    String GroupId;
    String LastReceiveDate;
    Boolean FullPush;
    Boolean PausePush;
    String DetailId;
}
