package com.jaldavan.utility;

/**
 * Implemented by the host activity to receive the province chosen in the SelectProvince fragment.
 */
public interface SelectProvinceInterface
{
    void getProvince(String provinceId, String provinceTitle);
}
