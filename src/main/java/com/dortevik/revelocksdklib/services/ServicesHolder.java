package com.dortevik.revelocksdklib.services;

public final class ServicesHolder {
}
