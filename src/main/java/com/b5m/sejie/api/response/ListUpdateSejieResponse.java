/*
 * Adds no fields; parsing goes through ListResponseBase's empty parserNonArray.
 */
package com.b5m.sejie.api.response;

/**
 * Reply of newpiccountsearch; no caller reads more than the envelope.
 */
public class ListUpdateSejieResponse extends ListResponseBase {

	private static final long serialVersionUID = 7735102964417852790L;
}
