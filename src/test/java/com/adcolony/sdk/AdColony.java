package com.adcolony.sdk;

/** Test fixture: the network SDK class whose presence makes its adapter count. */
public class AdColony {
}
