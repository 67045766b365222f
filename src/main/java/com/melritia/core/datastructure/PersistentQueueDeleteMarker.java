/*
 * Marker appended on removal; loading drops the queue head per marker.
 */
package com.melritia.core.datastructure;

import java.io.Serializable;

public class PersistentQueueDeleteMarker implements Serializable {

	private static final long serialVersionUID = 1815115655886112192L;

}
