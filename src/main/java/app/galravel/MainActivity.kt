package app.galravel

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint

/** The one activity: hosts the navigation graph in the day theme. */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private val vm: GalravelViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Day { GalravelNav(vm) } }
    }
}
