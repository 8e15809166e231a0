package ICommon;

parcelable ICMessage;
