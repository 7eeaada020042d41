/*
 * Serializable with a fixed serialVersionUID, but declares no fields of its own.
 */
package com.app.waiguo.data;

import java.io.Serializable;

/**
 * 主页的访客
 */
public class VisitsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
