/*
 * Declares one callback, getMessage, through which an implementer receives a text string.
 */
package com.jaldavan.utility;

public interface CommunicationInterface
{
    void getMessage(String text);

}
