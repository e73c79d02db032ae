/*
 * Attaches a SpeakMenuActivity's six view fields to views found by id in the given source, and
 * returns an unbinder that later clears those same six fields. bind and InnerUnbinder.unbind must
 * list the same fields, or a cleared screen keeps references to old views.
 */
package org.pelvovan.share.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.pelvovan.taichung.R;

public class SpeakMenuActivity$$ViewBinder<T extends SpeakMenuActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the lookups and holds the target until unbind is called.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each field takes two steps: look the view up by id in source, then cast it to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.RecyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.textview_restaurant_title, "field 'RestTitle'");
    target.RestTitle = finder.castView(view, R.id.textview_restaurant_title, "field 'RestTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_announce, "field 'Announce'");
    target.Announce = finder.castView(view, R.id.toolbar_announce, "field 'Announce'");
    view = finder.findRequiredView(source, R.id.go_restaurant_btn, "field 'goRestaurantBtn'");
    target.goRestaurantBtn = finder.castView(view, R.id.go_restaurant_btn, "field 'goRestaurantBtn'");
    view = finder.findRequiredView(source, R.id.Banner, "field 'Banner'");
    target.Banner = finder.castView(view, R.id.Banner, "field 'Banner'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SpeakMenuActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call throws, because the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable step called once from unbind() before the target reference is dropped.
     */
    protected void unbind(T target) {
      target.recyclerView = null;
      target.toolbar = null;
      target.RestTitle = null;
      target.Announce = null;
      target.goRestaurantBtn = null;
      target.Banner = null;
    }
  }
}
