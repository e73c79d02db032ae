/*
 * Eight model kinds; declaration order fixes each constant's ordinal.
 */
package org.pelvovan.chtbeacon;

public enum Model {
    PUSH_MESSAGE,
    STORE,

    PRODUCT_CATEGORY,
    PRODUCT,

    DISH_CATEGORY,
    DISH,

    ENVIRONMENT_CATEGORY,
    ENVIRONMENT
}
