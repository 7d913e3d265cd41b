package com.gardefen.andriod.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * With SOURCE retention the compiler drops the annotation, so it only marks fields in source and
 * cannot be read by reflection. Only fields may carry it.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface SdkConstant {
	/**
	 * Required, since there is no default kind.
	 */
	SdkConstantType value();

	enum SdkConstantType {
		/**
		 * Constants annotated with this annotation are intent actions for activities.
		 */
		ACTIVITY_INTENT_ACTION,

		/**
		 * Constants annotated with this annotation are intent actions for
		 * broadcast receivers.
		 */
		BROADCAST_INTENT_ACTION,

		/**
		 * Constants annotated with this annotation are intent actions for
		 * services.
		 */
		SERVICE_ACTION,

		/**
		 * Constants annotated with this annotation are intent categories.
		 */
		INTENT_CATEGORY,

		/**
		 * Constants annotated with this annotation are features supported by
		 * device hardware.
		 */
		FEATURE
	}
}
