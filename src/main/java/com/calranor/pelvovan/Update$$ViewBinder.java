/*
 * Binds the update screen's four views into Update's public fields and clears them again on
 * unbind. bind creates the unbinder first, then finds each view by id and casts it to the field's
 * type. The unbinder holds the target until its first unbind and refuses a second call.
 */
package com.calranor.pelvovan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.pelvovan.taichung.R;

public class Update$$ViewBinder<T extends Update> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        Update$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.textView_update_info, "field 'info'");
        target.info = finder.castView(view, R.id.textView_update_info, "field 'info'");
        view = finder.findRequiredView(source, R.id.textView_update_details, "field 'details'");
        target.details = finder.castView(view, R.id.textView_update_details, "field 'details'");
        view = finder.findRequiredView(source, R.id.textView_progress, "field 'progresstTextView'");
        target.progresstTextView = finder.castView(view, R.id.textView_progress, "field 'progresstTextView'");
        view = finder.findRequiredView(source, R.id.imageView_update_roller, "field 'roller'");
        target.roller = finder.castView(view, R.id.imageView_update_roller, "field 'roller'");

        return unbinder;
    }

    /**
     * Factory for the unbinder, so a subclass binder can return its own unbinder type.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends Update> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second unbind throws, because target is set to null after the first one.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Subclasses can override this to clear more fields; unbind() runs it once per binding.
         */
        protected void unbind(T target) {
            target.info = null;
            target.details = null;
            target.progresstTextView = null;
            target.roller = null;
        }
    }
}
