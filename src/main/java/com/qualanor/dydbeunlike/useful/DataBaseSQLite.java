/*
 * Local SQLite store for one user profile. onCreate creates a user table and inserts a single row
 * with id 1, and the other methods update or read that row. Each method opens the database, runs
 * one statement and closes it.
 */
package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.qualanor.dydbeunlike.objects.User;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DataBaseSQLite extends SQLiteOpenHelper{

    Context context;

    /**
     * Uses database "Qualanor" at version 1; onCreate runs on first access when the file does not
     * exist.
     */
    public DataBaseSQLite(Context context) {
        super(context, "Qualanor", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE user " +
                "(id INTEGER, " +
                "email TEXT, " +
                "password TEXT, " +
                "verificated INT DEFAULT 0," +
                "first_name TEXT, " +
                "last_name TEXT, " +
                "nick TEXT, " +
                "image TEXT, " +
                "sex TEXT, " +
                "city TEXT, " +
                "country TEXT, " +
                "birthday NUMERIC, " +
                "phone TEXT, " +
                "tag_bachata INT, " +
                "tag_kizomba INT, " +
                "tag_salsa INT, " +
                "CHECK(sex IN ('H','M'))" +
                ")";
        db.execSQL(sql);

        // The seed row sets only id, so email, image and the other columns start as null and
        // verificated starts at 0. The updates depend on this row, since none of them insert.
        db.execSQL("INSERT INTO user(id)values(1)");
    }

    /**
     * Raising the version passed to the constructor would call this method and leave the existing
     * table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing
    }

    //Guarda email, imagen, nombre y un hash de la contraseña del usuario en la tabla local
    public void createUser(User item){
        SQLiteDatabase database = getWritableDatabase();

        // There is no WHERE clause, so every row is updated; onCreate inserts only id 1.
        // sqlEscapeString wraps each value in single quotes.
        String sql = "UPDATE user SET email = "
                + DatabaseUtils.sqlEscapeString(item.getEmail())
                + ", image = "
                + DatabaseUtils.sqlEscapeString(item.getImage())
                + ", first_name = "
                + DatabaseUtils.sqlEscapeString(item.getFirst_name())
                + ", password = "
                + DatabaseUtils.sqlEscapeString(hashPassword(item.getPassword()));
        database.execSQL(sql);
        database.close();
    }

    //La contraseña se guarda como "sal:hash" PBKDF2 en Base64, nunca en claro
    private static String hashPassword(String password) {
        // A fresh random salt is drawn on each call, so the same password gives different output.
        // Checking a password means splitting on ':' and rerunning PBKDF2 with 10000 iterations
        // and a 256-bit key. Security exceptions are rethrown as unchecked.
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    //Devuelve el nombre y la imagen del usuario almacenados en local
    public User getImageNameUser(){
        SQLiteDatabase database = getReadableDatabase();
        User user = new User();
        // If no row exists, the empty User created above is returned.
        Cursor cursor = database.rawQuery("SELECT image, first_name FROM user WHERE id = 1", null);
        if(cursor.moveToNext()){
            user = new User(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        database.close();
        return user;
    }

    //El usuario cuenta como registrado si está verificado o tiene un email almacenado
    public Boolean isRegister(){
        SQLiteDatabase database = getReadableDatabase();
        Boolean ok = false;
        // The email column is null until createUser runs, and verificated defaults to 0.
        Cursor cursor = database.rawQuery("SELECT email,verificated FROM user WHERE id = 1", null);
        if(cursor.moveToNext()){
            if(cursor.getInt(1) == 1 || !cursor.isNull(0)){
                ok = true;
            }
        }
        cursor.close();
        database.close();

        return ok;
    }

    //Se utiliza para actualizar la imagen de perfil
    public void updateImageUser(String image_uri){
        SQLiteDatabase database = getWritableDatabase();
        // Like createUser, this has no WHERE clause and sets the image on every row.
        String sql = "UPDATE user SET image = " + DatabaseUtils.sqlEscapeString(image_uri);
        database.execSQL(sql);
        database.close();
    }

}
