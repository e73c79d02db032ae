/*
 * Annotation spec for the Group model and its Groups table. Each field becomes a column named
 * after the field unless @ColumnSpec gives a name. So Id maps to the _id primary key, UId to the
 * Id column, and PlanUrl_small to PlanUrl_small.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.annotations.ColumnSpec;
import com.yahoo.squidb.annotations.PrimaryKey;
import com.yahoo.squidb.annotations.TableModelSpec;

/**
 * The spec for the class that will be generated.
 */
@TableModelSpec(className = "Group", tableName = "Groups")
public class GroupSpec {

    @PrimaryKey
    @ColumnSpec(name="_id")
    Long Id;

    @ColumnSpec(name="Id")
    String UId;

    String Name;
    String Description;
    String LogoImgUrl;
    String ImgUrl;
    String ImgDescription;
    String YoutubeUrl;
    String ParentGroupId;
    String RoleId;
    String StoreBeaconId;
    String LinkUrl;
    String BusinessStartTime;
    String BusinessEndTime;
    String Position;
    String PanoramaUrl;
    String PlanUrl;
    @ColumnSpec(name="PlanUrl_small")
    String PlanUrl_small;
    String Mark;
}
