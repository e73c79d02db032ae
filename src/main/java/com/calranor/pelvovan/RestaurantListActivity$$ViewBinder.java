/*
 * Finds the toolbar title, recycler and header views in a source by id, casts each to the target
 * field's type and stores it. It returns an unbinder that later sets those three fields to null. A
 * missing view or a wrong type fails inside the Finder, with the quoted field name as the
 * description.
 */
package com.calranor.pelvovan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;

import org.pelvovan.taichung.R;

public class RestaurantListActivity$$ViewBinder<T extends RestaurantListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so it holds the target, but it reaches the caller only if all
    // three lookups succeed.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'Title_View'");
    target.Title_View = finder.castView(view, R.id.toolbar_title, "field 'Title_View'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.header, "field 'recyclerViewHeader'");
    target.recyclerViewHeader = finder.castView(view, R.id.header, "field 'recyclerViewHeader'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RestaurantListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first call the target reference is null, so a second unbind on the same unbinder
      // throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Reached through unbind() at most once per unbinder; a subclass can override it to clear more
     * fields.
     */
    protected void unbind(T target) {
      target.Title_View = null;
      target.recyclerView = null;
      target.recyclerViewHeader = null;
    }
  }
}
