/*
 * Binds a BeaconAdapter ViewHolder's title field to its title_view. bind finds this required view
 * in the source, casts it to a TextView and assigns it, failing when the view is absent. The
 * returned unbinder sets title back to null. It works once only: a second unbind throws
 * IllegalStateException.
 */
package org.pelvovan.chtbeacon;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.pelvovan.taichung.R;

/**
 * View bindings for BeaconListFragment.BeaconAdapter.ViewHolder.
 */
public class BeaconListFragment$BeaconAdapter$ViewHolder$$ViewBinder<T extends BeaconListFragment.BeaconAdapter.ViewHolder>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;

        view = (View) finder.findRequiredView(source, R.id.title_view, "field 'title'");
        target.title = finder.castView(view, R.id.title_view, "field 'title'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends BeaconListFragment.BeaconAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A target of null means unbind has already run.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            unbind(this.target);
            this.target = null;
        }

        protected void unbind(T target) {
            target.title = null;
        }
    }
}
