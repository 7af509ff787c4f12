package com.jaldavan.utility;

/**
 * Implemented by the host activity to receive the area chosen in the SelectArea fragment.
 */
public interface SelectAreaInterface
{
    void getArea(String areaId, String areaTitle);
}
