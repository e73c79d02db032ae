/*
 * Connects the activity's annotated view fields to the views of the inflated layout. bind first
 * lets the base binder set its own fields, then looks up each id in source, casts the view to the
 * field's type and stores it on the target. createUnbinder supplies the InnerUnbinder that bind
 * returns; its unbind clears the base fields and then nulls every field set here, so bind and
 * unbind must cover the same set of fields.
 */
package com.calranor.forms;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.pelvovan.share.activity.BaseActivity$$ViewBinder;
import org.pelvovan.taichung.R;

/**
 * T is bounded by RecommendActivity so the binder can write straight into that activity's public
 * fields, while the base binder handles the fields declared on BaseActivity.
 */
public class RecommendActivity$$ViewBinder<T extends RecommendActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The base bind runs first, so base-class fields are set before these. The cast only holds
        // while the base bind returns the object made by createUnbinder, which this class
        // overrides to always build an InnerUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        // One scratch variable is reused for each lookup; each found view is stored into its field
        // at once, so nothing reads it later.
        View view;
        // findRequiredView fails with an error that quotes the description when source has no view
        // with this id, so a layout missing any of these ids stops binding at that view.
        view = finder.findRequiredView(source, R.id.spinner_city, "field 'spinner_city'");
        // castView turns the found view into the field's declared type, a Spinner here, and fails
        // with the same description if the view is of another class.
        target.spinner_city = finder.castView(view, R.id.spinner_city, "field 'spinner_city'");
        view = finder.findRequiredView(source, R.id.spinner_area, "field 'spinner_area'");
        target.spinner_area = finder.castView(view, R.id.spinner_area, "field 'spinner_area'");
        view = finder.findRequiredView(source, R.id.editText_user_name, "field 'editText_user_name'");
        target.editText_user_name = finder.castView(view, R.id.editText_user_name, "field 'editText_user_name'");
        view = finder.findRequiredView(source, R.id.editText_user_phone, "field 'editText_user_phone'");
        target.editText_user_phone = finder.castView(view, R.id.editText_user_phone, "field 'editText_user_phone'");
        view = finder.findRequiredView(source, R.id.editText_user_email, "field 'editText_user_email'");
        target.editText_user_email = finder.castView(view, R.id.editText_user_email, "field 'editText_user_email'");
        view = finder.findRequiredView(source, R.id.editText_name, "field 'editText_name'");
        target.editText_name = finder.castView(view, R.id.editText_name, "field 'editText_name'");
        view = finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'");
        target.editText_phone = finder.castView(view, R.id.editText_phone, "field 'editText_phone'");
        view = finder.findRequiredView(source, R.id.editText_address, "field 'editText_address'");
        target.editText_address = finder.castView(view, R.id.editText_address, "field 'editText_address'");
        // From here the id and field names can differ: id checkBox_chi fills checkBox_food_chi,
        // and the error text names the field, not the id.
        view = finder.findRequiredView(source, R.id.checkBox_chi, "field 'checkBox_food_chi'");
        target.checkBox_food_chi = finder.castView(view, R.id.checkBox_chi, "field 'checkBox_food_chi'");
        view = finder.findRequiredView(source, R.id.checkBox_west, "field 'checkBox_food_west'");
        target.checkBox_food_west = finder.castView(view, R.id.checkBox_west, "field 'checkBox_food_west'");
        view = finder.findRequiredView(source, R.id.checkBox_pot, "field 'checkBox_food_pot'");
        target.checkBox_food_pot = finder.castView(view, R.id.checkBox_pot, "field 'checkBox_food_pot'");
        view = finder.findRequiredView(source, R.id.checkBox_intl, "field 'checkBox_food_intl'");
        target.checkBox_food_intl = finder.castView(view, R.id.checkBox_intl, "field 'checkBox_food_intl'");
        view = finder.findRequiredView(source, R.id.checkBox_veget, "field 'checkBox_food_veget'");
        target.checkBox_food_veget = finder.castView(view, R.id.checkBox_veget, "field 'checkBox_food_veget'");
        view = finder.findRequiredView(source, R.id.checkBox_dess, "field 'checkBox_food_dess'");
        target.checkBox_food_dess = finder.castView(view, R.id.checkBox_dess, "field 'checkBox_food_dess'");
        view = finder.findRequiredView(source, R.id.checkBox_flat, "field 'checkBox_disabled_flat'");
        target.checkBox_disabled_flat = finder.castView(view, R.id.checkBox_flat, "field 'checkBox_disabled_flat'");
        view = finder.findRequiredView(source, R.id.checkBox_park, "field 'checkBox_disabled_park'");
        target.checkBox_disabled_park = finder.castView(view, R.id.checkBox_park, "field 'checkBox_disabled_park'");
        view = finder.findRequiredView(source, R.id.checkBox_elevator, "field 'checkBox_disabled_elevator'");
        target.checkBox_disabled_elevator = finder.castView(view, R.id.checkBox_elevator, "field 'checkBox_disabled_elevator'");
        view = finder.findRequiredView(source, R.id.checkBox_toilet, "field 'checkBox_disabled_toilet'");
        target.checkBox_disabled_toilet = finder.castView(view, R.id.checkBox_toilet, "field 'checkBox_disabled_toilet'");
        view = finder.findRequiredView(source, R.id.checkBox_menu, "field 'checkBox_disabled_menu'");
        target.checkBox_disabled_menu = finder.castView(view, R.id.checkBox_menu, "field 'checkBox_disabled_menu'");
        view = finder.findRequiredView(source, R.id.checkBox_businessman, "field 'checkBox_businessman'");
        target.checkBox_businessman = finder.castView(view, R.id.checkBox_businessman, "field 'checkBox_businessman'");
        view = finder.findRequiredView(source, R.id.checkBox_hkg, "field 'checkBox_honkong'");
        target.checkBox_honkong = finder.castView(view, R.id.checkBox_hkg, "field 'checkBox_honkong'");
        view = finder.findRequiredView(source, R.id.checkBox_japan, "field 'checkBox_japan'");
        target.checkBox_japan = finder.castView(view, R.id.checkBox_japan, "field 'checkBox_japan'");
        // The imageView_user id is bound to an ImageButton field, so the layout view must be an
        // ImageButton or a subclass of it.
        view = finder.findRequiredView(source, R.id.imageView_user, "field 'cameraView'");
        target.cameraView = finder.castView(view, R.id.imageView_user, "field 'cameraView'");
        view = finder.findRequiredView(source, R.id.button_upload, "field 'button_upload'");
        target.button_upload = finder.castView(view, R.id.button_upload, "field 'button_upload'");
        view = finder.findRequiredView(source, R.id.button_clear, "field 'button_clear'");
        target.button_clear = finder.castView(view, R.id.button_clear, "field 'button_clear'");
        view = finder.findRequiredView(source, R.id.button_submit, "field 'button_submit'");
        target.button_submit = finder.castView(view, R.id.button_submit, "field 'button_submit'");
        view = finder.findRequiredView(source, R.id.button_location, "field 'button_location'");
        target.button_location = finder.castView(view, R.id.button_location, "field 'button_location'");
        // The activity keeps this object and later calls it to release the references set above.
        return unbinder;
    }

    /**
     * Hook the base binder calls to build the unbinder; overriding it is what makes unbind below
     * also clear this class's fields.
     */
    @Override protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends RecommendActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        /**
         * super runs first to clear the base-class fields, then each of the 27 fields set in bind
         * is nulled, so the activity keeps no view references once unbound.
         */
        @Override protected void unbind(T target) {
            super.unbind(target);

            target.spinner_city = null;
            target.spinner_area = null;
            target.editText_user_name = null;
            target.editText_user_phone = null;
            target.editText_user_email = null;
            target.editText_name = null;
            target.editText_phone = null;
            target.editText_address = null;
            target.checkBox_food_chi = null;
            target.checkBox_food_west = null;
            target.checkBox_food_pot = null;
            target.checkBox_food_intl = null;
            target.checkBox_food_veget = null;
            target.checkBox_food_dess = null;
            target.checkBox_disabled_flat = null;
            target.checkBox_disabled_park = null;
            target.checkBox_disabled_elevator = null;
            target.checkBox_disabled_toilet = null;
            target.checkBox_disabled_menu = null;
            target.checkBox_businessman = null;
            target.checkBox_honkong = null;
            target.checkBox_japan = null;
            target.cameraView = null;
            target.button_upload = null;
            target.button_clear = null;
            target.button_submit = null;
            target.button_location = null;
        }
    }
}
