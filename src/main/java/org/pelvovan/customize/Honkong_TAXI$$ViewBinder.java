/*
 * Binds Honkong_TAXI's content field on top of the base activity's bindings and clears it again on
 * unbind. bind casts the result of super.bind to this file's InnerUnbinder, so the cast relies on
 * createUnbinder below returning that type.
 */
package org.pelvovan.customize;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.pelvovan.share.activity.BaseActivity$$ViewBinder;
import org.pelvovan.taichung.R;

public class Honkong_TAXI$$ViewBinder<T extends Honkong_TAXI> extends BaseActivity$$ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // findRequiredView fails instead of returning null when the view is missing, so content is
        // set whenever bind returns normally.
        view = finder.findRequiredView(source, R.id.linearLayoutContent, "field 'content'");
        target.content = finder.castView(view, R.id.linearLayoutContent, "field 'content'");
        return unbinder;
    }

    @Override protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends Honkong_TAXI> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override protected void unbind(T target) {
            // The base class's fields are released first, then content.
            super.unbind(target);

            target.content = null;
        }
    }
}
