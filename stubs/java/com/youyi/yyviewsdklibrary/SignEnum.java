// Stand-in for the maker's view SDK: the app signatures its signature check knows.
package com.youyi.yyviewsdklibrary;

public enum SignEnum {
    cyvidor
}
