/*
 * Unlike the other beans here, it is not Serializable. The two-argument constructor fills only
 * image and first_name, leaving email and password null. image and first_name have getters but no
 * setters, so after construction they change only through direct field access.
 */
package com.qualanor.dydbeunlike.objects;

// Usuario local que guarda DataBaseSQLite.
public class User {
    String email;
    String password;
    String image;
    String first_name;

    public User() {
    }

    public User(String image, String first_name) {
        this.image = image;
        this.first_name = first_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImage() {
        return image;
    }

    public String getFirst_name() {
        return first_name;
    }
}
