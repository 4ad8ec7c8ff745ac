// Thin name for androidx.appcompat.app.AppCompatActivity (shortened in the shipped build).
package b.b.k;

import androidx.appcompat.app.AppCompatActivity;

public class j extends AppCompatActivity {
}
