/*
 * Contract for models filled from a cursor and shown by a name and a unique ID.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.data.SquidCursor;

public interface Item {
    void readFromCursor(SquidCursor cursor);

    String getItemName();

    String getItemUID();
}
