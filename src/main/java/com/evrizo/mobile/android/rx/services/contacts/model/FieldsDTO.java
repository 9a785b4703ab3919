package com.evrizo.mobile.android.rx.services.contacts.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.i66;

/**
 * FieldDTO is an inner, non-static class, so each FieldDTO needs an enclosing FieldsDTO instance
 * to be created.
 */
public class FieldsDTO {

	// ---------------------------------- inner members ---------------------------------------
	public class FieldDTO {
		@i66("id")
		public String id;
		@i66("label")
		public String label;
		@i66("requestedValue")
		public String requestedValue;
		/**
		 * The Java name differs from the annotated key; code must use currenValue.
		 */
		@i66("currentValue")
		public String currenValue;
		@i66("editable")
		public boolean editable;
	}

	// ---------------------------------- members ---------------------------------------------
	@i66("field")
	public List<FieldDTO> field;

	// ---------------------------------- CTOR ------------------------------------------------
	public FieldsDTO() {
		// The list starts empty so callers can add to it or loop over it without a null check.
		field = new ArrayList<FieldDTO>();
	}
}
