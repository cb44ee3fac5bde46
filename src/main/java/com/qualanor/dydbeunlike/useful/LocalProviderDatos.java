/*
 * A content provider over the single DATOS table of a BaseDatos SQLite helper, whose rows pair an
 * apartado_id and an elemento_id with a JSON payload stored as UTF-16 bytes. The static helpers go
 * through the ContentResolver to CONTENT_URI, which brings each call back into query, insert or
 * delete here. Every write calls notifyChange so cursors registered in query can refresh. onCreate
 * builds the helper and must run first, since the other instance methods dereference it.
 */
package com.qualanor.dydbeunlike.useful;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.qualanor.dydbeunlike.BaseDatos;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LocalProviderDatos extends ContentProvider {

    /**
     * Authority and path must match those registered in sUriMatcher; insert, update and delete
     * reject any other URI.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.qualanor.dydbeunlike.localprovider.datos/LocalProviderDatos");
    public static final String[] PROJECTION_DATOS = {"_id",
            "apartado_id", "elemento_id",
            "timestamp", "datos"};

    private BaseDatos baseDeDatos;
    /**
     * Match code for the collection URI only; no row-id path is registered, so a URI such as
     * CONTENT_URI/5 returned by insert is rejected by delete and update.
     */
    private static final int DATOS = 1;
    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.qualanor.dydbeunlike.localprovider.datos", "LocalProviderDatos",
                DATOS);
    }

    @Override
    public boolean onCreate() {
        baseDeDatos = new BaseDatos(getContext());
        return true;
    }

    /**
     * The switch has only a default branch, so every URI, CONTENT_URI included, throws here.
     */
    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Las cuatro propiedades que se usan en una consulta de datos mediante
     * un proveedor de contenido son:
     * - Una consulta de URI: es la dirección hacia una tabla o fila específica.
     * - El nombre de proyección: una matriz de cadenas de los nombres de
     * columnas que usará el resultado de la consulta.
     * - Cláusula de selección: cadena con los criterios de búsqueda.
     * - Matriz de argumentos de selección: un array con los valores de los
     * criterios.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Unlike the write methods this does not check the URI; it always reads DATOS with the
        // caller's projection, selection and sort order as given.
        SQLiteQueryBuilder consulta = new SQLiteQueryBuilder();
        consulta.setTables("DATOS");
        SQLiteDatabase db = baseDeDatos.getReadableDatabase();
        Cursor consultaDB = consulta.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        consultaDB.setNotificationUri(getContext().getContentResolver(), uri);
        return consultaDB;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validar el uri
        if (sUriMatcher.match(uri) != DATOS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Registro nuevo.
        ContentValues values;
        if (initialValues != null) {
            // Copies the caller's values so the defaults below do not change the object passed in.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Elabora el diccionario con los campos vacios si no es especificado.
        if (values.containsKey("apartado_id") == false)
            values.put("apartado_id", 0);
        if (values.containsKey("elemento_id") == false)
            values.put("elemento_id", 0);
        // The default is the current time in milliseconds since the epoch, so rows from altaDatos,
        // which sets no timestamp, carry their insert time.
        if (values.containsKey("timestamp") == false)
            values.put("timestamp", new Date().getTime());
        if (values.containsKey("datos") == false)
            values.put("datos", " ");

        // Insertar la fila.
        SQLiteDatabase db = baseDeDatos.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure; the values are never empty here, so the
        // empty null-column hack never comes into play.
        long rowId = db.insert("DATOS", "", values);

        // Si no se inserto la fila devuelve error
        if (rowId > 0) {
            // A new row id is positive, e.g. 7 gives CONTENT_URI with /7 appended; altaDatos reads
            // the id back from that last segment.
            Uri noteUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = baseDeDatos.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case DATOS:
                // A null selection removes every row, as eliminarBaseDatos relies on; the count of
                // deleted rows is returned.
                int delcount = db.delete("DATOS", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return delcount;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        SQLiteDatabase db = baseDeDatos.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case DATOS:
                int ucount = db.update("DATOS", values, selection,
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return ucount;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    // ****************************************************************
    // *************** METODOS PROPIOS DE LA BASE DE DATOS ************
    // ****************************************************************
    public void upgrade() {
        // Forwards to the helper's onUpgrade with both versions 0 on a writable database; what
        // that does is decided in BaseDatos.
        SQLiteDatabase db = baseDeDatos.getWritableDatabase();
        baseDeDatos.onUpgrade(db, 0, 0);
    }

    /**
     * Stores the JSON's UTF-16 bytes as a blob and leaves the timestamp to the insert default.
     * Returns the id parsed from the returned URI, or -1 when anything throws, including a null
     * datos or a failed insert.
     */
    public static int altaDatos(Context contexto, int apartado_id,
                                int elemento_id, JSONObject datos) {
        ContentResolver cr = contexto.getContentResolver();
        ContentValues registro = new ContentValues();
        registro.put("apartado_id", apartado_id);
        registro.put("elemento_id", elemento_id);
        int id = -1;
        try {
            registro.put("datos", datos.toString().getBytes("UTF-16"));
            Uri u = cr.insert(CONTENT_URI, registro);
            id = Integer.valueOf(u.getLastPathSegment());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the payload of the first row matching both ids, or null when there is none or its
     * bytes do not parse. Decoding as UTF-16 reverses altaDatos; the byte-order mark Java's UTF-16
     * encoder writes is read and dropped by the decoder.
     */
    public static JSONObject getDatos(Context contexto, int apartado_id, int elemento_id) {
        ContentResolver cr = contexto.getContentResolver();
        JSONObject datos = null;

        String[] X = {String.valueOf(apartado_id),String.valueOf(elemento_id)};
        // Sorting by apartado_id does not order the matches, since they all share one value, so
        // with duplicate id pairs which row comes first is left to SQLite.
        Cursor cursor = cr.query(CONTENT_URI, PROJECTION_DATOS,
                "apartado_id=? and elemento_id=?", X,
                "apartado_id");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                datos = new JSONObject(new String(cursor
                        .getBlob(cursor.getColumnIndex("datos")),
                        "UTF-16"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return datos;
    }

    /**
     * Deletes every row of one apartado, whatever its elemento_id, and returns how many went; the
     * -1 start value is always overwritten.
     */
    public static int eliminarDatos(Context contexto, int apartado_id) {
        ContentResolver cr = contexto.getContentResolver();
        int resultado = -1;
        String[] X = {String.valueOf(apartado_id)};
        resultado = cr.delete(CONTENT_URI, "apartado_id=?", X);
        return resultado;
    }

    public static int eliminarBaseDatos(Context contexto) {
        ContentResolver cr = contexto.getContentResolver();
        int resultado = -1;
        resultado = cr.delete(CONTENT_URI, null, null);
        return resultado;
    }

}
