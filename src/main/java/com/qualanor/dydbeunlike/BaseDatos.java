package com.qualanor.dydbeunlike;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Base de datos de LocalProviderDatos: guarda en la tabla DATOS cada respuesta del API por apartado y elemento.
public class BaseDatos extends SQLiteOpenHelper {

    public BaseDatos(Context context) {
        super(context, "datos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DATOS (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "apartado_id INTEGER, elemento_id INTEGER, timestamp INTEGER, datos BLOB)");
    }

    // Los datos son una cache del API: al actualizar se tira la tabla y se crea de nuevo.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS DATOS");
        onCreate(db);
    }
}
