/*
 * Finds the toolbar view by id, casts it and stores it in a RestaurantMap. It returns an unbinder
 * that later sets the field to null. A missing or mistyped view fails in the Finder.
 */
package com.calranor.pelvovan;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.pelvovan.taichung.R;

public class RestaurantMap$$ViewBinder<T extends RestaurantMap> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RestaurantMap> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Once the target is null, a second call on this unbinder throws instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Reached through unbind() at most once per unbinder; a subclass can override it to clear more
     * fields.
     */
    protected void unbind(T target) {
      target.toolbar = null;
    }
  }
}
