/*
 * Looks up the feedback form's views in a layout source and stores them in a FeedbackActivity's
 * fields, returning an Unbinder that can later clear them. bind first gets the unbinder from the
 * overridable createUnbinder. It then finds each single view as required and casts it to its field
 * type, and finally gathers the ten problem check boxes into one list. The unbinder holds the
 * target until its first unbind; a second call throws.
 */
package com.calranor.forms;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import org.pelvovan.taichung.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView raises an error when the id is absent from source, and castView when the
    // view is not of the field's type; the description string names the field in either error.
    view = (View) finder.findRequiredView(source, R.id.editText_user_name, "field 'editText_user_name'");
    target.editText_user_name = (EditText) finder.castView(view, R.id.editText_user_name, "field 'editText_user_name'");
    view = (View) finder.findRequiredView(source, R.id.editText_user_phone, "field 'editText_user_phone'");
    target.editText_user_phone = (EditText) finder.castView(view, R.id.editText_user_phone, "field 'editText_user_phone'");
    view = (View) finder.findRequiredView(source, R.id.editText_user_email, "field 'editText_user_email'");
    target.editText_user_email = (EditText) finder.castView(view, R.id.editText_user_email, "field 'editText_user_email'");
    view = (View) finder.findRequiredView(source, R.id.editText_advice, "field 'editText_advice'");
    target.editText_advice = (EditText) finder.castView(view, R.id.editText_advice, "field 'editText_advice'");
    view = (View) finder.findRequiredView(source, R.id.button_submit, "field 'button_submit'");
    target.button_submit = (Button) finder.castView(view, R.id.button_submit, "field 'button_submit'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    // The list keeps the ids in the order written, which the activity relies on when joining
    // checked labels; each box is required, so all ten must exist in the layout.
    target.boxes = Utils.listOf(
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_bad_friendly, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_bad_services, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_restaurant_closed, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_restaurant_reopen, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_bad_name, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_bad_address, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_bad_location, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_bad_phone, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_check_bad_time, "field 'boxes'"), 
          (CheckBox) finder.findRequiredView(source, R.id.checkBox_bad_price, "field 'boxes'")
      );
    return unbinder;
  }

  /**
   * bind calls this before any lookup, so a subclass can override it to return an unbinder that
   * also clears fields of its own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FeedbackActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the already-unbound flag: it becomes null after the first unbind, so a
      // repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the seven fields bind assigned, so the activity stops referencing the views.
     */
    protected void unbind(T target) {
      target.editText_user_name = null;
      target.editText_user_phone = null;
      target.editText_user_email = null;
      target.editText_advice = null;
      target.button_submit = null;
      target.toolbarTitle = null;
      target.boxes = null;
    }
  }
}
