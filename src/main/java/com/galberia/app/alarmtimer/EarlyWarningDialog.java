/*
 * Shows a single-choice list of early warning times of 10, 30 or 60 minutes. newInstance stores
 * the current minutes, and onCreateDialog maps them to a list index. The choice listener updates
 * selectedIndex as the user taps. The OK listener turns the index back into minutes and reports it
 * to the host bound in onAttach.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class EarlyWarningDialog extends DialogFragment {

  /**
   * Index into choices, shared with the choice and OK listeners.
   */
  int selectedIndex;
  int earlyWarningMinutes;
  private String[] choices;

  EarlyWarningListener listener;

  public static EarlyWarningDialog newInstance(int earlyWarningTime) {
    EarlyWarningDialog dialog = new EarlyWarningDialog();
    Bundle args = new Bundle();
    args.putInt("earlyWarningTime", earlyWarningTime);
    dialog.setArguments(args);
    return dialog;
  }

  public EarlyWarningDialog() {
  }

  // Container Activity must implement this interface

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);

    // Make sure that the container activity has implemented the callback
    // interface. If not, it throws an exception.
    try {
      listener = (EarlyWarningListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {

    // Get current preference value

    Bundle args = getArguments();
    // This local hides the earlyWarningMinutes field, which only the OK listener sets.
    int earlyWarningMinutes = args.getInt("earlyWarningTime");

    // Any value other than 10, 30 or 60, such as 45 or the 0 that getInt returns for a missing
    // key, preselects 1 Hour.
    switch (earlyWarningMinutes) {
      case 10:
        selectedIndex = 0;
        break;

      case 30:
        selectedIndex = 1;
        break;

      case 60:
        selectedIndex = 2;
        break;

      default:
        selectedIndex = 2;
        break;
    }

    // The order must match the index cases above and in EarlyWarningOkListener.
    choices = new String[3];
    choices[0] = "10 Mins";
    choices[1] = "30 Mins";
    choices[2] = "1 Hour";

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Early Waring");
    builder.setSingleChoiceItems(choices, selectedIndex, new EarlyWarningChoiceListener(this));
    builder.setPositiveButton("OK", new EarlyWarningOkListener(this));
    builder.setNegativeButton("Cancel", new EarlyWarningCancelListener(this));
    return builder.create();
  }
}
