// Stand-in for com.esafirm.imagepicker.features.ReturnMode (image picker library, not served).
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
