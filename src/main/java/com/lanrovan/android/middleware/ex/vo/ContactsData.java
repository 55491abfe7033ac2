package com.lanrovan.android.middleware.ex.vo;

import java.util.List;

public class ContactsData {
    public String name;
    public List<String> phoneNumbers;
    public List<String> emails;
}
