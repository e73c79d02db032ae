/*
 * Binds the listView and textView fields of a BeaconListFragment. bind finds each required view by
 * id in the source, casts it to the field's type and assigns it. It fails when either view is
 * missing. Unlike listView, textView's id comes from the com.galvonex.beacon.notify R class. The
 * returned unbinder clears both fields. It can be used only once: a second unbind throws
 * IllegalStateException.
 */
package org.pelvovan.chtbeacon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.pelvovan.taichung.R;

/**
 * View bindings for BeaconListFragment.
 */
public class BeaconListFragment$$ViewBinder<T extends BeaconListFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // list_view comes from this app's R, while text_view comes from the com.galvonex.beacon.notify
        // R.
        view = (View) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
        view = (View) finder.findRequiredView(source, com.galvonex.beacon.notify.R.id.text_view, "field 'textView'");
        target.textView = finder.castView(view, com.galvonex.beacon.notify.R.id.text_view, "field 'textView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        // The unbinder keeps the fragment so that unbind can later clear the same fields.
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends BeaconListFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is set to null after the first unbind, so a repeated call is caught here.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            unbind(this.target);
            this.target = null;
        }

        protected void unbind(T target) {
            // Dropping the view references lets the views be collected after the fragment's view
            // is destroyed.
            target.listView = null;
            target.textView = null;
        }
    }
}
