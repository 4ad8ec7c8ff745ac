// Thin name for androidx.recyclerview.widget.DefaultItemAnimator (shortened in the shipped build).
package b.q.d;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class k extends DefaultItemAnimator {
}
