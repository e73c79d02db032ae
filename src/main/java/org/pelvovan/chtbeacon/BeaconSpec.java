/*
 * SquiDB spec from which a Beacon model over the Beacons table is generated; the string UId is
 * stored in column Id, while the generated long key occupies _id.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.annotations.ColumnSpec;
import com.yahoo.squidb.annotations.PrimaryKey;
import com.yahoo.squidb.annotations.TableModelSpec;

@TableModelSpec(className = "Beacon", tableName = "Beacons")
public class BeaconSpec {

    String GroupId;

    @ColumnSpec(name = "Id")
    String UId;

    String Name;

    String BeaconMapId;

    Integer Angle1;

    Integer Angle2;

    Integer Distance;

    @PrimaryKey
    @ColumnSpec(name = "_id")
    Long Id;
}
