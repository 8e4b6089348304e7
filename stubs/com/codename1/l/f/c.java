// Codename One stand-in: ListCellRenderer.
package com.codename1.l.f;

import com.codename1.l.j;
import com.codename1.l.w;

public interface c {
	j a(w list, Object value, int index, boolean isSelected);

	/** The component drawn over the selected item. */
	j a(w list);
}
