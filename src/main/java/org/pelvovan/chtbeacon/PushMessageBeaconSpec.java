/*
 * Annotated spec from which SquiDB generates the PushMessageBeacon model for table
 * PushMessageBeacons, pairing a push message id with a beacon id under an autoincrement _id.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.annotations.ColumnSpec;
import com.yahoo.squidb.annotations.PrimaryKey;
import com.yahoo.squidb.annotations.TableModelSpec;

@TableModelSpec(className = "PushMessageBeacon", tableName = "PushMessageBeacons")
public class PushMessageBeaconSpec {
    @PrimaryKey
    @ColumnSpec(name = "_id")
    Long Id;

    @ColumnSpec(name = "PushMessage_Id")
    String PushMessage_Id;

    @ColumnSpec(name = "Beacon_Id")
    String Beacon_Id;
}
