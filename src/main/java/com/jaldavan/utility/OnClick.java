package com.jaldavan.utility;

/**
 * Callback for the button of an alert shown by Utility.ShowAlert.
 */
public interface OnClick
{
    void obButtonClicked(Object value);
}
