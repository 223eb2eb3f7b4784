/*
 * Declares request, save, load-from-database and response steps for data of type T.
 */
package com.utils.interfaces;

public interface IModel<T> {

    void requestData(String... keys);

    void saveData(T data);

    void initDataFromDB();

    void response(T t);

}
