/*
 * Hosts the bottom-navigation screens, sets the action bar title for each destination, and handles
 * the share and rate menu items. onCreate initializes ads, warns when offline, configures
 * navigation, and marks the app's files for deletion at exit. onDestroy then deletes the cache
 * directory, clearing Glide's memory caches along the way. A permission result that carries the
 * companion's request code and a grant makes the visible quotes screen's adapter share the stored
 * background. Menu items are routed mostly by their title text.
 */
package com.elrorex.quotesapp.ui.MainActivity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController

import com.bumptech.glide.Glide
import com.elrorex.quotesapp.R
import com.elrorex.quotesapp.store.AppSettings
import com.elrorex.quotesapp.ui.quotes_list.QuotesActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.io.File

class HomeActivity : AppCompatActivity() {
    companion object{
        /**
         * Fixed at 1000 and exposed through the getter, so other classes can request permissions
         * with the same code that onRequestPermissionsResult checks.
         */
        private var permissionRequestCode =1000
        fun getPermissionRequestCode(): Int {
            return permissionRequestCode
        }
    }
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Any exception is swallowed, including one from a directory listing that returns null. The
     * boolean result of deleteDirectory is ignored.
     */
    fun clearAppCache(context: Context) {
        try {
            val directory = context.cacheDir
            deleteDirectory(directory)

        } catch (e: Exception) {
        }
    }

    // Recursively deletes a file or directory; Glide's caches are cleared on every call
    fun deleteDirectory(fileOrDirectory: File?): Boolean {
        val glide = Glide.get(this)
        glide.clearMemory()
        glide.bitmapPool.clearMemory()
        // Children are deleted depth-first because File.delete removes a directory only when it is
        // empty.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.list()!!) {
                if (!deleteDirectory(File(fileOrDirectory, child))) {
                    // Stops at the first child that cannot be deleted, leaving later siblings and
                    // every ancestor in place.
                    return false
                }
            }
            return fileOrDirectory.delete()
        } else if (fileOrDirectory != null && fileOrDirectory.isFile) {
            return fileOrDirectory.delete()
        }
        // Null, or a path that is neither a directory nor a file, such as one that no longer
        // exists, counts as a failure.
        return false
    }


    fun checkInternetConnection(context: Context){
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isAvailable = false
        // Same test as in CategoryFragment: from Marshmallow on, both the internet and validated
        // capabilities are required.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //Marshmallow+
            val networkCapabilities: NetworkCapabilities? = manager.getNetworkCapabilities(
                manager.activeNetwork)
            if (networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) {
                isAvailable = true
            }
        }else{
            //Lower than marshmallow
            @Suppress("DEPRECATION")
            val networkInfo: NetworkInfo? = manager.activeNetworkInfo
            @Suppress("DEPRECATION")
            isAvailable = networkInfo != null && networkInfo.isConnected

        }
        if (!isAvailable){
            // The toast uses this activity, while the context parameter serves only to get the
            // connectivity service.
            Toast.makeText(this,"This app work on internet\n" +
                    "Check your internet connection",Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // Top-level destinations set in onCreate show no up arrow. Elsewhere the controller
        // navigates up, and super runs only when it cannot.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        checkInternetConnection(applicationContext)


        // The three bottom-navigation destinations are treated as top level. The fallback returns
        // false, so going up from the start of the graph is reported as not handled.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_category,
                R.id.navigation_dashboard,
                R.id.navigation_about_app
            )
        ).setFallbackOnNavigateUpListener(BooleanPredicate { false }).build()


        navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener{
            override fun onDestinationChanged(
                controller: NavController,
                destination: NavDestination,
                arguments: Bundle?
            ) {
                // Each check is independent, and a destination not listed keeps whatever title it
                // had before.
                if (destination.id == R.id.quotesActivity) {
                    supportActionBar!!.title = AppSettings.getAppTag()
                }
                if (destination.id == R.id.navigation_category) {
                    supportActionBar!!.title = "Home"
                }

                if (destination.id == R.id.navigation_about_app) {
                    supportActionBar!!.title = "About Developer"
                }

                if (destination.id == R.id.navigation_dashboard) {
                    supportActionBar!!.title = "Favorite"
                }

            }

        })
        navView.setupWithNavController(navController)

        //Delete cache here
        try {
            // parentFile is the directory holding each cache directory, so the cache's siblings
            // are marked too. deleteOnExit attempts deletion only when the virtual machine ends
            // normally, and a directory goes only if it is empty by then.
            val externalFiles = externalCacheDir?.parentFile?.listFiles()
            if (externalFiles != null)
                for (file in externalFiles) {
                    file.deleteOnExit()
                }
            val internalFiles = cacheDir?.parentFile?.listFiles()
            if (internalFiles != null)
                for (file in internalFiles) {
                    file.deleteOnExit()
                }

        }catch (e: java.lang.Exception){
            Toast.makeText(this,e.message, Toast.LENGTH_SHORT).show()
        }


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.top_menu, menu)
        // Refresh is in the shared top menu but hidden here. The inflated menu is assumed
        // non-null.
        menu!!.findItem(R.id.Refresh).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        clearAppCache(this)
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent: Intent
        // Items are matched by their displayed title, so changing the menu titles in resources
        // changes which branch runs.
        if (item.title == "Share"){
            intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(
                Intent.EXTRA_TEXT,
                "Download ${
                    getString(R.string.app_name)
                } for getting one of the best hindi quotes available on the internet \n App link:- \nhttps://play.google.com/store/apps/details?id=${packageName}")
            intent.type = "text/plain"

        }else{
            // The home item pops the fragment back stack and then falls through to the title check
            // below, which returns super's result for it.
            if (item.itemId == android.R.id.home) {
                //handle the click
                supportFragmentManager.popBackStack()
            }

            if (item.title == "Rate app"){
                intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${packageName}"))
            }else{
                return super.onOptionsItemSelected(item)
            }
        }
        // The share text and the store page both open through the same chooser and report the item
        // as handled.
        startActivity(Intent.createChooser(intent, "Share image via"))
        return true
    }

    // Passes the stored background to the adapter of the visible quotes screen once the permission is
    // granted; a denial, or another request code, gets the toast below
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // firstOrNull makes an empty result array, as from a cancelled request, take the toast
        // branch instead of throwing.
        if (requestCode == permissionRequestCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            val navhostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment)

            val fragments: List<Fragment> =
                navhostFragment!!.childFragmentManager.fragments
            // Only the first child of the nav host is examined, and the grant is ignored silently
            // if it is not a QuotesActivity. getBackground() is asserted non-null, so a grant with
            // no stored background throws.
            val qoutesActivityFragment = fragments[0]
            if (qoutesActivityFragment is QuotesActivity) {
                val adapter = qoutesActivityFragment.adapter
                adapter.shareImage(AppSettings.getBackground()!!)
            }
        } else {
            Toast.makeText(this,"image downloading require this permission\n" +
                    " allow this permission to download image",Toast.LENGTH_SHORT).show()
        }
    }
}
