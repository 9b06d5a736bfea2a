/*
 * Looks up the view with id R.id.modellistview in the given source, fails if it is absent, casts
 * it into the target's modellistview field, and sets that field back to null on unbind.
 */
package com.zendavo.smarthome.tabFragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zendavo.smarthome.R;

public class TabFragment3$$ViewBinder<T extends TabFragment3> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modellistview, "field 'modellistview'");
    target.modellistview = finder.castView(view, R.id.modellistview, "field 'modellistview'");
  }

  @Override public void unbind(T target) {
    target.modellistview = null;
  }
}
