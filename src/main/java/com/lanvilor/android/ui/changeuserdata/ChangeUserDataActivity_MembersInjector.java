package com.lanvilor.android.ui.changeuserdata;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChangeUserDataActivity_MembersInjector implements MembersInjector<ChangeUserDataActivity> {
  @Override
  public void injectMembers(ChangeUserDataActivity instance) {
    // Injection goes through the static method only.
    throw new UnsupportedOperationException();
  }

  // Writes straight into the activity's dataType field, so that field cannot be private.
  public static void injectPresenter(ChangeUserDataActivity instance, ChangeUserDataType presenter) {
    instance.dataType = presenter;
  }
}
