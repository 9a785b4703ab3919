/*
 * Gson model for a list of labelled fields, each holding an id, a label, a requested and a current
 * value, and an editable flag.
 */
package com.evrizo.mobile.android.rx.services.contacts.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FieldsDTO {

	// ---------------------------------- inner members ---------------------------------------
	public class FieldDTO {
		@SerializedName("id")
		public String id;
		@SerializedName("label")
		public String label;
		@SerializedName("requestedValue")
		public String requestedValue;
		/**
		 * The Java field is named currenValue but reads and writes the JSON key currentValue.
		 */
		@SerializedName("currentValue")
		public String currenValue;
		@SerializedName("editable")
		public boolean editable;
	}

	// ---------------------------------- members ---------------------------------------------
	@SerializedName("field")
	public List<FieldDTO> field;

	// ---------------------------------- CTOR ------------------------------------------------
	public FieldsDTO() {
		// The list starts empty, so JSON without a field key leaves an empty list rather than
		// null.
		field = new ArrayList<FieldDTO>();
	}
}
