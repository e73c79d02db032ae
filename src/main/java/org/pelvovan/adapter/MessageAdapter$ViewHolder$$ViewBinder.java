/*
 * Looks up the five child views of a MessageAdapter.ViewHolder and stores them on it, then hands
 * back an unbinder that clears them. bind finds each view by id in source, casts it to its field's
 * type and assigns it. The returned InnerUnbinder nulls the same five fields, and unbinding twice
 * throws.
 */
package org.pelvovan.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.pelvovan.taichung.R;

public class MessageAdapter$ViewHolder$$ViewBinder<T extends MessageAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup so it holds the target from the start, and a subclass
    // can override createUnbinder to supply its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.description_view, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.description_view, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.date_view, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date_view, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
    // baseLine is a plain View field, so the found view is stored without castView.
    view = finder.findRequiredView(source, R.id.base_line, "field 'baseLine'");
    target.baseLine = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MessageAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is null only after an earlier unbind, so a second
      // call fails here instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.titleView = null;
      target.descriptionView = null;
      target.dateView = null;
      target.checkBox = null;
      target.baseLine = null;
    }
  }
}
