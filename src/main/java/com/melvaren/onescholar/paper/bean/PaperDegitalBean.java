/*
 * Serializable class with no state beyond its fixed serialVersionUID.
 */
package com.melvaren.onescholar.paper.bean;

import java.io.Serializable;

public class PaperDegitalBean implements Serializable {
	private static final long serialVersionUID = 6140501617923689533L;

}
