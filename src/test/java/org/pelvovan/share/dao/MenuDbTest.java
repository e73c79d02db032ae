/*
 * Opens MenuDb over the asset database that MenuDbAssetHelper.init prepares and reads
 * getChildrenMenus for several parents. These are the root parent 1, the food-type row found at
 * position 5 of the root, the place under parent 8, and parent 30, which has no children. The
 * anonymous subclass wraps query() to keep every cursor it hands out. The last assertion can then
 * prove that the four lookups opened exactly four cursors and that each was closed, the empty
 * result included.
 */
package org.pelvovan.share.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Query;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.share.entity.MenuTable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuDbTest {

    @Test
    public void childrenOfACategoryComeFromTheCopiedAssetInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        MenuDbAssetHelper.init(context);
        List<SquidCursor<?>> cursors = new ArrayList<>();
        MenuDb menuDb = new MenuDb(context) {
            @Override
            public <T extends AbstractModel> SquidCursor<T> query(Class<T> modelClass, Query query) {
                SquidCursor<T> cursor = super.query(modelClass, query);
                cursors.add(cursor);
                return cursor;
            }
        };

        List<MenuTable> root = menuDb.getChildrenMenus(1);
        assertEquals(13, root.size());
        assertEquals("我的最愛", root.get(0).getTitle());
        assertEquals("favor", root.get(0).getP1());
        assertEquals("認證好餐廳", root.get(1).getTitle());
        assertEquals("2017國際身障日", root.get(3).getTitle());
        assertEquals(999, (int) root.get(4).getDowntype());

        MenuTable foodTypes = root.get(5);
        assertEquals(7, (int) foodTypes.getMenuid());
        List<String> titles = new ArrayList<>();
        for (MenuTable item : menuDb.getChildrenMenus(foodTypes.getMenuid())) {
            titles.add(item.getTitle() + "|" + item.getP1());
        }
        // Each p1 holds its keywords joined by $$, the same form that RestaurantDbTest splits to
        // build a food-type query.
        assertEquals(List.of("素食|素食$$蔬食", "咖啡輕食|咖啡$$輕食", "火鍋|火鍋"), titles);

        MenuTable place = menuDb.getChildrenMenus(8).get(0);
        assertEquals(4, (int) place.getCelltype());
        assertEquals(24.1572, place.getLat(), 1e-6);
        assertEquals(0, menuDb.getChildrenMenus(30).size());
        assertTrue(cursors.size() == 4 && cursors.stream().allMatch(SquidCursor::isClosed));
    }
}
