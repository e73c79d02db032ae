/*
 * Binds the adapter's page fields to views and clears them again. bind looks up the certification
 * icon and the four category title and content views by id on the given source, stores them on the
 * target, and returns an unbinder that later nulls those same fields. Every lookup is required, so
 * a page missing any of these ids fails inside bind, and the quoted field name appears in the
 * error.
 */
package org.pelvovan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import org.pelvovan.taichung.R;

public class RestaurantPagerItemAdapter$$ViewBinder<T extends RestaurantPagerItemAdapter> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, so a subclass that overrides createUnbinder gets
    // control over clearing without changing the lookups.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.imageview_certi, "field 'icon_certify'");
    target.icon_certify = finder.castView(view, R.id.imageview_certi, "field 'icon_certify'");
    // List order follows ids 1 to 4, and the adapter indexes categories by that position, so
    // reordering these entries moves report sections between slots.
    target.cat_title = Utils.listOf(
          finder.<RelativeLayout>findRequiredView(source, R.id.textview_restaurant_report_title_1, "field 'cat_title'"), 
          finder.<RelativeLayout>findRequiredView(source, R.id.textview_restaurant_report_title_2, "field 'cat_title'"), 
          finder.<RelativeLayout>findRequiredView(source, R.id.textview_restaurant_report_title_3, "field 'cat_title'"), 
          finder.<RelativeLayout>findRequiredView(source, R.id.textview_restaurant_report_title_4, "field 'cat_title'"));
    target.cat_content = Utils.listOf(
          finder.<TextView>findRequiredView(source, R.id.textview_restaurant_report_content_1, "field 'cat_content'"), 
          finder.<TextView>findRequiredView(source, R.id.textview_restaurant_report_content_2, "field 'cat_content'"), 
          finder.<TextView>findRequiredView(source, R.id.textview_restaurant_report_content_3, "field 'cat_content'"), 
          finder.<TextView>findRequiredView(source, R.id.textview_restaurant_report_content_4, "field 'cat_content'"));
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RestaurantPagerItemAdapter> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing happens only once per bind: target is nulled after the fields, so a second call
     * hits the null check and throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Hook for subclasses to null extra fields; it runs before the unbinder drops its reference to
     * target.
     */
    protected void unbind(T target) {
      target.icon_certify = null;
      target.cat_title = null;
      target.cat_content = null;
    }
  }
}
