/*
 * Opens the menu SQLite file through SquidDB and reads its CatTable rows as MenuTable models. It
 * uses the same file name and version that MenuDbAssetHelper installs from assets. Running that
 * helper's init before the first query means the rows read here come from the prebuilt file.
 * getChildrenMenus reads one level of the menu tree by parent id.
 */
package org.pelvovan.share.dao;

import android.content.Context;

import com.yahoo.squidb.android.AndroidOpenHelper;
import com.yahoo.squidb.data.ISQLiteDatabase;
import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Table;

import java.util.ArrayList;
import java.util.List;

import org.pelvovan.share.entity.MenuTable;

public class MenuDb extends SquidDatabase {
    /**
     * SquidDatabase does not receive a Context itself, so it is kept here for createOpenHelper.
     */
    private final Context context;

    public MenuDb(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "taichungmenu.raw";
    }

    @Override
    protected int getVersion() {
        return 122;
    }

    @Override
    protected Table[] getTables() {
        return new Table[]{
                MenuTable.TABLE
        };
    }

    @Override
    protected boolean onUpgrade(ISQLiteDatabase db, int oldVersion, int newVersion) {
        // Reports success without touching the schema; replacing the file on a version change is
        // done by MenuDbAssetHelper's forced upgrade.
        return true;
    }

    @Override
    protected ISQLiteOpenHelper createOpenHelper(String databaseName,
                                                 OpenHelperDelegate delegate, int version) {
        // Passes getName() and getVersion() rather than the arguments, so the opened file and
        // version always match this class's overrides.
        return new AndroidOpenHelper(context, getName(), delegate, getVersion());
    }

    /**
     * Returns rows whose parentid equals parentId, sorted by orderid ascending. Returns an empty list
     * when nothing matches.
     */
    public List<MenuTable> getChildrenMenus(int parentId) {
        List<MenuTable> menus = new ArrayList<>();
        SquidCursor<MenuTable> cursor = this.query(
                MenuTable.class,
                Query.select().where(MenuTable.PARENTID
                        .eq(parentId))
                        .orderBy(MenuTable.ORDERID.asc()));
        while (cursor.moveToNext()) {
            // A new model for each row, because readPropertiesFromCursor copies only the cursor's
            // current row.
            MenuTable menu = new MenuTable();
            menu.readPropertiesFromCursor(cursor);
            menus.add(menu);
        }
        // Closed once every row has been copied into the list, so the returned models do not
        // depend on the cursor.
        cursor.close();
        return menus;
    }
}
