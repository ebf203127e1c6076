// Stand-in for RxPreferenceDataStoreBuilder of androidx.datastore:datastore-preferences-rxjava3,
// which no registry here serves. It builds a real preferences DataStore (datastore-preferences-core)
// in files/datastore/<name>.preferences_pb and runs the app's migrations through it.
package builders

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import app.mapping.ValueCallback2
import app.mapping.ValueTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.rx3.await
import java.io.File

class DataStoreBuilder(context: Context, private val name: String) {
    private val context = context.applicationContext ?: context
    private val migrations = mutableListOf<DataMigration<Preferences>>()

    fun addMigration(migration: ValueTransformer<Preferences>): DataStoreBuilder {
        migrations += object : DataMigration<Preferences> {
            override suspend fun shouldMigrate(currentData: Preferences) = migration.checkValid(currentData).await()
            override suspend fun migrate(currentData: Preferences) = migration.transform(currentData).await()
            override suspend fun cleanUp() {
                migration.getSource().await()
            }
        }
        return this
    }

    fun build(): ValueCallback2<Preferences> {
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val store = PreferenceDataStoreFactory.create(migrations = migrations, scope = scope) {
            File(context.filesDir, "datastore/$name.preferences_pb")
        }
        return ValueCallback2(store, scope)
    }
}
