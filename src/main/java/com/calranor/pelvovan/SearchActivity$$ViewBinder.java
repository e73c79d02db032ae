/*
 * Binds the search screen's views into SearchActivity fields for Butter Knife, on top of the base
 * activity's binder. bind first lets the superclass bind its own fields and get the unbinder, then
 * looks up each view by id and casts it to the field's declared type; the description string names
 * the field in any error message. The nested unbinder clears these fields after the base class
 * clears its own, so binding and unbinding follow the same layering.
 */
package com.calranor.pelvovan;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.pelvovan.share.activity.BaseActivity$$ViewBinder;
import org.pelvovan.taichung.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        // The cast holds only because createUnbinder below is overridden to return this class's
        // InnerUnbinder, which super.bind is expected to hand back.
        SearchActivity$$ViewBinder.InnerUnbinder unbinder = (SearchActivity$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.editText_keyword, "field 'editText_keyword'");
        target.editText_keyword = finder.castView(view, R.id.editText_keyword, "field 'editText_keyword'");
        view = finder.findRequiredView(source, R.id.spinner_city, "field 'spinner_city'");
        target.spinner_city = finder.castView(view, R.id.spinner_city, "field 'spinner_city'");
        view = finder.findRequiredView(source, R.id.spinner_area, "field 'spinner_area'");
        target.spinner_area = finder.castView(view, R.id.spinner_area, "field 'spinner_area'");
        view = finder.findRequiredView(source, R.id.friendly_type, "field 'friendlytype'");
        target.friendlytype = finder.castView(view, R.id.friendly_type, "field 'friendlytype'");
        view = finder.findRequiredView(source, R.id.food_type, "field 'foodtype'");
        target.foodtype = finder.castView(view, R.id.food_type, "field 'foodtype'");
        view = finder.findRequiredView(source, R.id.button_query_map, "field 'button_query_map'");
        target.button_query_map = finder.castView(view, R.id.button_query_map, "field 'button_query_map'");
        view = finder.findRequiredView(source, R.id.button_query_distance, "field 'button_query_distance'");
        target.button_query_distance = finder.castView(view, R.id.button_query_distance, "field 'button_query_distance'");
        view = finder.findRequiredView(source, R.id.button_keyword_search, "field 'button_query_keyword'");
        // No cast here: the field is declared as a plain View, so the found view is assigned
        // directly.
        target.button_query_keyword = view;

        return unbinder;
    }

    /**
     * Overridden so the unbinder built for a binding also clears this screen's fields, not only
     * the base activity's.
     */
    @Override protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SearchActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override protected void unbind(T target) {
            // Base fields are cleared first, then this screen's own fields.
            super.unbind(target);

            target.editText_keyword = null;
            target.spinner_city = null;
            target.spinner_area = null;
            target.friendlytype = null;
            target.foodtype = null;
            target.button_query_map = null;
            target.button_query_distance = null;
            target.button_query_keyword = null;
        }
    }
}
