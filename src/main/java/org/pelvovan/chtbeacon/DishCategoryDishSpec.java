/*
 * SquiDB spec for the DishCategoryDish model over DishCategoryDishes, where each row pairs a
 * DishCategory_Id string with a Dish_Id string under its own long _id key.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.annotations.ColumnSpec;
import com.yahoo.squidb.annotations.PrimaryKey;
import com.yahoo.squidb.annotations.TableModelSpec;

@TableModelSpec(className = "DishCategoryDish", tableName = "DishCategoryDishes")
public class DishCategoryDishSpec {

    @PrimaryKey
    @ColumnSpec(name = "_id")
    Long Id;

    @ColumnSpec(name = "DishCategory_Id")
    String DishCategory_Id;

    @ColumnSpec(name = "Dish_Id")
    String Dish_Id;
}
