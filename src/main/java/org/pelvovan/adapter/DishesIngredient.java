/*
 * Immutable wrapper holding one Dish in a public final field set by the constructor.
 */
package org.pelvovan.adapter;

import org.pelvovan.chtbeacon.Dish;

public class DishesIngredient {
  public final   Dish Dish;
    public DishesIngredient(Dish mdish){
        this.Dish=mdish;
    }
}
